// Stand-in for the in-house rx_retrofit HTTP library: sets the client TbHttpUtils sends with.
package com.tb.rx_retrofit.http_excuter;

import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

public class RetrofitFactory {

    public static class Builder {
        private HttpClientFactory factory;

        public static Builder create() {
            return new Builder();
        }

        public Builder setOkHttpClient(HttpClientFactory factory) {
            this.factory = factory;
            return this;
        }

        public void init() {
            TbHttpUtils.init(factory == null ? HttpClientFactory.getOkHttpClient() : factory.getClient());
        }
    }
}
