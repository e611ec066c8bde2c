// Stand-in for Google Play services' Api (com.google.android.gms.common.api): the type of the
// APIs handed to GoogleApiClient.Builder.addApi. Play services is not on this host.
package com.google.android.gms.common.api;

/**
 * Names an API a client asks for; the stand-in client needs nothing more from it.
 */
public final class Api {
}
