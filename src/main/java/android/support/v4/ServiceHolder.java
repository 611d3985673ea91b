/*
 * Mutable holder through which list dialog handlers reach the fragment that owns the config.
 */
package android.support.v4;

public final class ServiceHolder {
    public BaseCaleidoFragment service;

    public ServiceHolder(BaseCaleidoFragment service) {
        this.service = service;
    }
}
