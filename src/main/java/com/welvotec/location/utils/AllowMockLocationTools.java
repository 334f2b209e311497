/*
 * Keeps a Context given at construction; the nested Builder refuses a null Context with
 * IllegalArgumentException.
 */
package com.welvotec.location.utils;

import android.content.Context;

public class AllowMockLocationTools {
    private Context context;


    public AllowMockLocationTools(Context context){
        this.context = context;
    }

    public static class Builder{
        private Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be empty");
            }

            // Stores the application context, so an Activity passed in is not retained.
            this.context = context.getApplicationContext();
        }
    }
}
