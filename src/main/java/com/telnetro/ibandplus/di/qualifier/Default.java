package com.telnetro.ibandplus.di.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Annotates a {@link retrofit2.Retrofit} and {@link okhttp3.OkHttpClient} instance which can be used (e.g.
 * not associated with a current logged in user, excluding authorization mechanism).
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Default {
}
