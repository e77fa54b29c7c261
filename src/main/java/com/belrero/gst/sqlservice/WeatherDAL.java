/*
 * Declares an empty class with no fields or methods.
 */
package com.belrero.gst.sqlservice;

public class WeatherDAL {
}
