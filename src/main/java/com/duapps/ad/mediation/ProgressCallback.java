/*
 * Interface with no methods, held in a field by HttpFetcher as its progress listener.
 */
package com.duapps.ad.mediation;

public interface ProgressCallback {
}
