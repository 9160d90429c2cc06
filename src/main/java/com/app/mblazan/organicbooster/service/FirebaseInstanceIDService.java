/*
 * Stores the device's refreshed Firebase messaging token under the current user's info node
 * whenever the token changes.
 */
package com.app.mblazan.organicbooster.service;

import android.util.Log;

import com.app.mblazan.organicbooster.util2.FirebaseRefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Jordan","token:  "+refreshedToken);
        // Any exception from building the reference or writing the value is printed and swallowed,
        // so a refresh never crashes the service.
        try{
        if(FirebaseRefs.USER_INFO_REF!=null){
            FirebaseRefs.getCurrentUserRef().child(FirebaseRefs.USER_INFO_REF).child(FirebaseRefs.TOKEN_REF).setValue(refreshedToken);
        }}catch (Exception e){
            e.printStackTrace();
        }
    }
}
