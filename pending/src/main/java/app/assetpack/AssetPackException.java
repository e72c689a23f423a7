/*
 * Task exception for asset pack download failures, built either around another exception or from
 * an integer error code. formatArgs supplies the code and a text for the message. The text is the
 * code's description from ErrorCodeInfo, followed by a documentation link that ends in the code's
 * anchor. A code missing from descriptions gets an empty text.
 */
package app.assetpack;

import app.errors.ErrorCodeInfo;
import app.tasks2.TaskException;

import java.util.HashMap;

public final class AssetPackException extends TaskException {
    private static Object[] formatArgs(int i) {
        Object[] objArr = new Object[2];
        Integer valueOf = Integer.valueOf(i);
        objArr[0] = valueOf;
        HashMap descriptions = ErrorCodeInfo.descriptions;
        String str = "";
        if (descriptions.containsKey(valueOf)) {
            String description = (String) descriptions.get(valueOf);
            String anchor = (String) ErrorCodeInfo.anchors.get(valueOf);
            StringBuilder sb = new StringBuilder(String.valueOf(description).length() + 113 + String.valueOf(anchor).length());
            sb.append(description);
            sb.append(" (https://developer.android.com/reference/com/google/android/play/core/assetpacks/model/AssetPackErrorCode.html#");
            sb.append(anchor);
            sb.append(")");
            str = sb.toString();
        }
        objArr[1] = str;
        return objArr;
    }

    public AssetPackException(Exception exc) {
        super(exc);
    }

    public AssetPackException(int i) {
        super(String.format("Asset Pack Download Error(%d): %s", formatArgs(i)));
        // This check can only come after super, so for code 0 formatArgs has already run before
        // the exception is thrown.
        if (i == 0) {
            throw new IllegalArgumentException("errorCode should not be 0.");
        }
    }
}
