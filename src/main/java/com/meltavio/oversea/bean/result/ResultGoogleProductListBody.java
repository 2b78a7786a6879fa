/*
 * Holds the product list reply. getProducts returns the list Gson built, or null when the reply
 * has no "products" field.
 */
package com.meltavio.oversea.bean.result;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

import java.util.List;

public class ResultGoogleProductListBody {

    @Expose
    @SerializedName("products")
    private List<String> products;

    public List<String> getProducts() {
        return products;
    }
}
