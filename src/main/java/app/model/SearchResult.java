/*
 * Groups the results of a lookup: keyword strings, LocationInfo entries and UrlPair links.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    private List<String> keywords;
    private List<LocationInfo> locations;
    private List<UrlPair> links;

    /**
     * locations and links start as empty lists, so their getters return non-null until a setter
     * replaces them; keywords has no default and reads null until set.
     */
    public SearchResult() {
        locations = new ArrayList<>();
        links = new ArrayList<>();
    }

    public List<UrlPair> getLinks() {
        return links;
    }

    public List<LocationInfo> getLocations() {
        return locations;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setLinks(List<UrlPair> links) {
        this.links = links;
    }

    public void setLocations(List<LocationInfo> locations) {
        this.locations = locations;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
