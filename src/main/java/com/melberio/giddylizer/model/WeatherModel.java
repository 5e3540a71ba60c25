package com.melberio.giddylizer.model;

/** Weather model class for parse object from server */
public class WeatherModel {

    // WeatherInsideModel json string.
    public String Data;
}
