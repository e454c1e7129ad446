/*
 * Wraps one ServiceModule so it can be registered and fetched as its own Marker module and passed
 * on to LaunchRequest.
 */
package com.norbedor;

import com.norbedor.defaults.ServiceModule;
import com.norbedor.utility.factory.Marker;

class ServiceHolder implements Marker {
    final ServiceModule service;

    public ServiceHolder(ServiceModule service) {
        this.service = service;
    }
}
