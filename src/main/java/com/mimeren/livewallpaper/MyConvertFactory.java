/*
 * Declares a Retrofit converter factory that overrides nothing and keeps the base defaults.
 */
package com.mimeren.livewallpaper;

import retrofit2.Converter;

public class MyConvertFactory extends Converter.Factory {
}
