/*
 * Gson target mirroring the nested weather JSON, data.current_condition[].weatherDesc[].value,
 * with field names matching the JSON keys and temperatures kept as text.
 */
package com.melberio.giddylizer.model;

import java.util.List;

public class WeatherInsideModel {

    public class Data {

        public class CurrentCondition {
            class WeatherDesc {
                public String value;
            }
            public String temp_C; // temp Celsius
            public String temp_F; // temp Fahrenheit
            public List<WeatherDesc> weatherDesc;
        }

        public List<CurrentCondition> current_condition;
    }

    public Data data;
}
