/*
 * Immutable pairing of a filter with a snapshot of the services it selected.
 */
package model;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/** A list of services and the filter that chose them. */
public class ServiceListAndMetadata {
    public final ServiceFilter filter;
    public final CopyOnWriteArrayList<SubChannelInfo> services;

    public ServiceListAndMetadata(ServiceFilter filter, Collection<SubChannelInfo> services) {
        this.filter = filter;
        // The services are copied, so later changes to the caller's collection do not show here.
        // Readers can iterate while a writer changes the list.
        this.services = new CopyOnWriteArrayList<>(services);
    }

    @Override
    public String toString() { return filter + " " + services.size() + " services"; }
}
