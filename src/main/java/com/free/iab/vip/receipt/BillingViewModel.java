/*
 * AndroidViewModel with no state of its own; it only passes the Application to its superclass.
 */
package com.free.iab.vip.receipt;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class BillingViewModel extends AndroidViewModel {
    public BillingViewModel(@NonNull Application application) {
        super(application);
    }
}
