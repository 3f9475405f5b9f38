/*
 * Holds a place's coordinates as strings, with alternate latitude and longitude, region names, an
 * address, tags and a list of FileEntry segments. Numeric coordinate setters check the value
 * against open bounds and store it rounded to five decimals, while the String setters store input
 * unchanged. The unit setters divide an int by 14400 and go through the numeric setters.
 */
package app.model;

import app.core.data.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

public class LocationInfo {
    /**
     * Sets the divisor and the bounds; the numeric setters reject a value equal to a bound.
     */
    public LocationInfo() {
        unitsPerDegree = 14400;

        maxLongitude = 180;
        minLongitude = -180;
        maxLatitude = 90;
        minLatitude = -90;
    }

    private List<FileEntry> segments;
    private List<String> tags;

    private String longitude;
    private String latitude;
    private String altLongitude;
    private String altLatitude;

    private String province;
    private String city;
    private String district;
    private String address;

    private final int unitsPerDegree;
    private final double maxLongitude;
    private final double minLongitude;
    private final double maxLatitude;
    private final double minLatitude;

    /**
     * new BigDecimal(d) takes the exact binary value, rounds half-up to five places and goes back
     * to double before String.valueOf, so trailing zeros drop: 12.3456789 gives "12.34568" and
     * 12.5 gives "12.5"; magnitudes below 0.001 print in exponent form, e.g. "1.0E-4".
     */
    private String formatCoordinate(double d) {
        return String.valueOf(new BigDecimal(d).setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setSegments(List<FileEntry> segments) {
        this.segments = segments;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getAddress() {
        return address;
    }

    public List<FileEntry> getSegments() {
        return segments;
    }

    /**
     * True when either the primary pair or the alternate pair has both values non-empty; a pair
     * with only one value set does not count.
     */
    public boolean hasLocation() {
        return (!StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude)) || (!StringUtil.isEmpty(altLongitude) && !StringUtil.isEmpty(altLatitude));
    }

    public void setLatitude(double d) {
        // Bounds are exclusive, so 90 and -90 are rejected, and NaN fails both comparisons; a
        // rejected value leaves the previous latitude as it was.
        if (!(d < maxLatitude && d > minLatitude)) {
            return;
        }
        this.latitude = formatCoordinate(d);
    }

    public void setLongitude(double d) {
        // Same rule as latitude with ±180: exactly 180 or -180 is rejected and the old longitude
        // is kept.
        if (!(d < maxLongitude && d > minLongitude)) {
            return;
        }
        this.longitude = formatCoordinate(d);
    }

    /**
     * Stored as given, with no range check or rounding, unlike the double overload.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    // The value is given in 1/14400 of a degree.
    public void setLatitudeUnits(int n) {
        // The int is widened before dividing, so fractions survive: 7200 gives 0.5, 720000 gives
        // "50.0", and 1296000 gives exactly 90.0, which is rejected.
        setLatitude((double) n / unitsPerDegree);
    }

    public void setLongitudeUnits(int n) {
        setLongitude((double) n / unitsPerDegree);
    }

    public String getAltLongitude() {
        return altLongitude;
    }

    public String getAltLatitude() {
        return altLatitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setAltLongitude(String altLongitude) {
        this.altLongitude = altLongitude;
    }

    public void setAltLatitude(String altLatitude) {
        this.altLatitude = altLatitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
