/*
 * Empty subclass of the Cast remote display local service that adds no behaviour of its own.
 */
package com.welderia.video.services;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

public class PresentationVideoService extends CastRemoteDisplayLocalService {
}
