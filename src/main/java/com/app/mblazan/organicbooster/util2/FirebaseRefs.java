/*
 * Builds Firebase Realtime Database references from the default database root. Some point at
 * top-level nodes such as config, account, campaigns and the purchase and log nodes. Others point
 * under the signed-in user's node at account/<uid>. Path segments come from the string constants
 * here plus some inline literals. Every per-user getter goes through getCurrentUserRef, which
 * returns null when FirebaseAuth has no signed-in user, so those getters need a signed-in user
 * before they are called.
 */
package com.app.mblazan.organicbooster.util2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseRefs {
    /**
     * The three subscribed-node segments are final; the fields after them are not, so reassigning
     * one at runtime changes every path built from it afterwards.
     */
    public static final String SUBSCRIBED_TODAY_REF = "today";
    public static final String SUBSCRIBED_REF = "subscribed";
    public static final String SUBSCRIBED_LIST_REF = "list";
    public static String USER_INFO_REF = "info";
    public static String USER_DATA_REF = "userdata";
    public static String NAME_REF = "name";
    public static String EMAIL_REF = "email";
    public static String PHOTO_REF = "photo";
    public static String COUNTRY_CODE_REF = "countryCode";
    public static String REFERRED_BY = "referredBy";
    public static String LAST_SIGN_IN_AT = "lastSigninAt";
    public static String UN_SUB_REF = "unSubCount";

    public static String SUB_COIN_REF = "subCoin";
    public static String STATIC_REF = "static";
    public static String VIP_ACCOUNT_REF = "vipAccount";
    public static String TOKEN_REF = "token";

    public static String SUBSCRIPTION_INFO = "subscriptionAndroid";

    public static String CURRENT_USER_VIEW_CAMPAIGNS = "viewCampaigns";
    public static String CURRENT_USER_SUB_CAMPAIGNS = "subCampaigns";

    public static String PURCHASE = "purchaseAndroid";
    public static String USUB_PURCHASE = "usubPurchaseAndroid";
    public static String LOGVIEW = "logView";
    public static String LOGSUB = "logSub";

    public static String USUB_LAST_SIGN_IN_AT = "usubLastSigninAt";
    public static String VIDEO_REPORT = "videoReport";

    public static String CAMPAIGN_KEY = "key";
    public static String CAMPAIGN_CURSUB = "curSub";
    public static String CAMPAIGN_LAST_TIME_STAMP = "time";
    public static String CAMPAIGN_LAST_CHANGE_TIME_STAMP = "lasTime";

    /**
     * VIEW_CAMPAIGNS and SUB_CAMPAIGNS hold the same value, so getSubCampaignsRef resolves to the
     * same top-level "campaigns" node as getCampaignsRef, while getViewCampaignsRef uses the
     * literal "view_campaigns" instead.
     */
    public static String VIEW_CAMPAIGNS = "campaigns";
    public static String SUB_CAMPAIGNS = "campaigns";

    /**
     *
     *Functional reference
     */

    public static DatabaseReference getBaseRef(){
        // Root of the default FirebaseDatabase instance; every getter here builds its chain of
        // child nodes from this root.
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Returns null when no user is signed in, which getCurrentUserRef passes on.
     */
    public static String getCurrentUserId() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            return  firebaseUser.getUid();
        }
        return null;
    }

    public static DatabaseReference getCurrentUserRef() {
        if (getCurrentUserId() != null) {
            // For a user whose uid is "abc" this yields account/abc.
            return getAccountRef().child(getCurrentUserId());
        }
        // Null here makes every per-user getter below throw a NullPointerException on its first
        // child call, so they must only run after sign-in.
        return null;
    }

    /**
     * Same node as getSubCoinCurrentAccountRef: account/<uid>/info/userdata/subCoin.
     */
    public static DatabaseReference getCoinCurrentAccountRef() {
        return FirebaseRefs.getCurrentUserRef().child(USER_INFO_REF).child(USER_DATA_REF).child(SUB_COIN_REF);
    }

    public static DatabaseReference getSubCoinCurrentAccountRef() {
        return FirebaseRefs.getCurrentUserRef().child(USER_INFO_REF).child(USER_DATA_REF).child(SUB_COIN_REF);
    }

    public static DatabaseReference getAppConfigVerRef(){
        // Version node kept apart from config, so a client can read this small value before
        // fetching the whole config node.
        return FirebaseRefs.getBaseRef().child("configVer");
    }

    public static DatabaseReference getAppConfigRef(){
        return FirebaseRefs.getBaseRef().child("config");
    }

    public static DatabaseReference getAccountRef(){
        return FirebaseRefs.getBaseRef().child("account");
    }

    public static DatabaseReference getCampaignsRef(){
        return FirebaseRefs.getBaseRef().child("campaigns");
    }
    public static DatabaseReference getSubCampaignsRef(){
        return FirebaseRefs.getBaseRef().child(SUB_CAMPAIGNS);
    }

    public static DatabaseReference getViewCampaignsRef(){
        return FirebaseRefs.getBaseRef().child("view_campaigns");
    }

    public static DatabaseReference getSubscriptionInfoRef(){
        // Resolves to account/<uid>/subscriptionAndroid.
        return FirebaseRefs.getCurrentUserRef().child(SUBSCRIPTION_INFO);
    }

    public static DatabaseReference getCampaignCurrentUser(){
        // The per-user campaign nodes use the literals "campaigns" and "view_campaigns" rather
        // than the CURRENT_USER_SUB_CAMPAIGNS or CURRENT_USER_VIEW_CAMPAIGNS constants; only
        // getSubCampaignCurrentUser uses "subCampaigns".
        return FirebaseRefs.getCurrentUserRef().child("campaigns");
    }

    public static DatabaseReference getSubCampaignCurrentUser(){
        return FirebaseRefs.getCurrentUserRef().child(CURRENT_USER_SUB_CAMPAIGNS);
    }

    public static DatabaseReference getViewCampaignCurrentUser(){
        return FirebaseRefs.getCurrentUserRef().child("view_campaigns");
    }

    public static DatabaseReference getSubscribedListRef(){
        // Path is account/<uid>/subscribed/list.
        return FirebaseRefs.getCurrentUserRef().child(SUBSCRIBED_REF).child(SUBSCRIBED_LIST_REF);
    }

    public static DatabaseReference getSubscribedTodayRef(){
        // Sibling of the list node: account/<uid>/subscribed/today.
        return FirebaseRefs.getCurrentUserRef().child(SUBSCRIBED_REF).child(SUBSCRIBED_TODAY_REF);
    }

    public static DatabaseReference getVipAccountRef(){
        // Resolves to account/<uid>/static/vipAccount.
        return FirebaseRefs.getCurrentUserRef().child(STATIC_REF).child(VIP_ACCOUNT_REF);
    }

    public static DatabaseReference getReferredToCurrentUser(){
        return FirebaseRefs.getCurrentUserRef().child("referredTo");
    }

    /**
     * Purchase, log and report nodes sit at the database root rather than under account/<uid>, so
     * entries from all users share them.
     */
    public static DatabaseReference getPurchaseRef() {
        return FirebaseRefs.getBaseRef().child(PURCHASE);
    }

    public static DatabaseReference getUnSubCountRef() {
        return FirebaseRefs.getCurrentUserRef().child(UN_SUB_REF);
    }

    public static DatabaseReference getUSubPurchaseRef() {
        return FirebaseRefs.getBaseRef().child(USUB_PURCHASE);
    }

    public static DatabaseReference getLogViewRef() {
        return FirebaseRefs.getBaseRef().child(LOGVIEW);
    }

    public static DatabaseReference getVideoReportRef() {
        return FirebaseRefs.getBaseRef().child(VIDEO_REPORT);
    }

    public static DatabaseReference getLogSubRef() {
        return FirebaseRefs.getBaseRef().child(LOGSUB);
    }
}
