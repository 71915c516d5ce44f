package com.gartaro.djapp.core.user.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a cloud call that only reports errors; an empty list means it was done.
 */
public class GenericResponse {
    @SerializedName("errors")
    private List<String> errors = new ArrayList<>();

    public List<String> getErrors() {
        return errors;
    }
}
