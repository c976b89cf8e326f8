package com.telnetro.ibandplus.di.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Annotates a {@link retrofit2.Retrofit} and {@link okhttp3.OkHttpClient} instance which contains the
 * current state of authorization (token etc.). This client shouldn't be used for network requests
 * with the sole purpose of authorizing (the token).
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Authorized {
}
