/*
 * Holds one product specification as a pair of strings, a name and a value, mapped by Gson from
 * the keys "specificationName" and "value".
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Specification {

    @SerializedName("specificationName")
    @Expose
    private String SpecificationName;
    @SerializedName("value")
    @Expose
    private String Value;

    public String getSpecificationName() {
        return SpecificationName;
    }

    public void setSpecificationName(String specificationName) {
        SpecificationName = specificationName;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
