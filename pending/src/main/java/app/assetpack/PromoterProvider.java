/*
 * Builds a new PackPromoter on each get. The file store, task host and callbacks are resolved from
 * their providers right away. The SessionManagerProvider and filesProvider are wrapped with
 * LazyValues.of instead.
 */
package app.assetpack;

import app.inject.DexInstaller;
import app.inject.LazyValues;

public final class PromoterProvider implements DexInstaller {
    public final DexInstaller callbacksProvider;
    public final DexInstaller fileStore;
    public final DexInstaller filesProvider;
    public final DexInstaller locationProvider;
    public final DexInstaller taskHostProvider;

    public PromoterProvider(DexInstaller dexInstaller, SessionManagerProvider sessionManagerProvider, DexInstaller dexInstaller2, DexInstaller dexInstaller3, DexInstaller dexInstaller4) {
        this.fileStore = dexInstaller;
        this.locationProvider = sessionManagerProvider;
        this.taskHostProvider = dexInstaller2;
        this.filesProvider = dexInstaller3;
        this.callbacksProvider = dexInstaller4;
    }

    @Override
    public final Object get() {
        // locationProvider holds the SessionManagerProvider argument and fills the session-manager
        // slot. filesProvider fills the executor slot.
        return new PackPromoter((PackFileStore) this.fileStore.get(), LazyValues.of(this.locationProvider), (AssetPackTaskHost) this.taskHostProvider.get(), LazyValues.of(this.filesProvider), (PackCallbacks) this.callbacksProvider.get());
    }
}
