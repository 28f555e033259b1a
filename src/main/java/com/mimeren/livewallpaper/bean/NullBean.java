/*
 * Declares an empty class with no fields or methods.
 */
package com.mimeren.livewallpaper.bean;

public class NullBean {
}
