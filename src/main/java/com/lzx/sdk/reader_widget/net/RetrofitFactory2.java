/*
 * Holds one process-wide Retrofit instance, built once through RetrofitFactory2.Builder with the
 * given OkHttpClient plus Gson conversion and RxJava2 call adaptation; createService then produces
 * API interfaces from it. Builder.build must run before getInstance, which throws otherwise, and a
 * second build throws RepeatBuildException.
 */
package com.lzx.sdk.reader_widget.net;

import com.tb.rx_retrofit.tools.exception.RepeatBuildException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 这是Retrofit2.0的工厂类
 */

public class RetrofitFactory2 {

	private static volatile RetrofitFactory2 instance;
	private static Retrofit retrofit;

	private RetrofitFactory2() {

	}

	/**
	 * No lazy creation here: the instance exists only after Builder.build.
	 */
	public static RetrofitFactory2 getInstance() {
		if (instance == null) {
			// 这里的做判空，主要是提醒你在初始化时一定要初始化
			throw new NullPointerException("uh~,you didn't init RetrofitFactory ");
		}
		return instance;
	}

	public <T> T createService(Class<T> clz) {
		return retrofit.create(clz);
	}


	public static class Builder {
		private OkHttpClient client;
		private String baseUrl = "http://xx.com";
		private static List<Converter.Factory> converterFactories;
		private static List<CallAdapter.Factory> callAdapterFactories;


		private Builder() {
		}

		/**
		 * Resets the static factory lists shared by all builders, so each create starts with empty
		 * lists.
		 */
		public static Builder create() {
			converterFactories = new ArrayList<>();
			callAdapterFactories = new ArrayList<>();
			return new Builder();
		}

		public Builder setClient(OkHttpClient client) {
			this.client = client;
			return this;
		}

		public RetrofitFactory2 build() {
			if (instance == null) {
				synchronized (RetrofitFactory2.class) {
					if (instance == null) {
						// 采用构建者设计模式来构建对象
						Retrofit.Builder builder = new Retrofit.Builder();
						builder.client(this.client);
						builder.baseUrl(this.baseUrl);
						// Extra factories are added before the Gson and RxJava2 ones; Retrofit
						// consults factories in registration order, so they take precedence.
						for (Converter.Factory converterFactory : converterFactories) {
							builder.addConverterFactory(converterFactory);
						}
						for (CallAdapter.Factory callAdapterFactory : callAdapterFactories) {
							builder.addCallAdapterFactory(callAdapterFactory);
						}
						builder.addConverterFactory(GsonConverterFactory.create());
						builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
						retrofit = builder.build();
						instance = new RetrofitFactory2();
						return instance;
					}
				}
			}
			// Reached whenever an instance already exists, including when another thread built it
			// while this one waited for the lock.
			throw new RepeatBuildException();
		}
	}

}
