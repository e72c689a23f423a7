/*
 * Callback that receives a raw list of modules together with a SplitInstallRequestContext.
 */
package app.splitinstall;

import java.util.List;

public interface SplitInstallModulesCallback {

    void onModulesResult(List modules, SplitInstallRequestContext context);

}
