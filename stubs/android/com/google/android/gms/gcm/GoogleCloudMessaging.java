/*
 * Stand-in for GCM's GoogleCloudMessaging (play-services-gcm is not served): only the token scope
 * that RegistrationIntentService passes to the InstanceID stand-in.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    /** The scope of a token that lets a server send messages to this app. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
