/*
 * Exposes named methods to the host app framework as an external API: short and long toasts,
 * restarting the app, reading the platform theme, and running device profiling. The constructor
 * maps each method name and its parameter count to an invoker held in a field; those fields are
 * set by field initializers, which run after super(apiAction) and before the registration calls.
 * Each invoker reads its parameters by position with casts and returns an ExternalApiResult.
 */
package com.telrania.eo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.genexus.android.core.actions.ApiAction;
import com.genexus.android.core.base.services.Services;
import com.genexus.android.core.base.utils.PlatformHelper;
import com.genexus.android.core.externalapi.ExternalApi;
import com.genexus.android.core.externalapi.ExternalApiResult;

import java.util.List;

public class Telrania extends ExternalApi {

  	private static final String METHOD_SHORT = "ShortToast";
  	private static final String METHOD_LONG = "LongToast";
	private static final String METHOD_RELOAD = "ReloadApplication";
	private static final String METHOD_GETTHEME = "GetTheme";
	private static final String METHOD_SETFINGERPRINT = "SetFingerPrint";
	
  	final static String NAME = "Telrania";
  	
	
    public Telrania(ApiAction apiAction) {
        super(apiAction);
        // The second argument is the parameter count: ShortToast and LongToast take one,
        // ReloadApplication and GetTheme none, and SetFingerPrint three.
        addMethodHandler(METHOD_SHORT, 1, mMethodShort);
	    addMethodHandler(METHOD_LONG, 1, mMethodLong);
	    addMethodHandler(METHOD_RELOAD, 0, mMethodReload);
		addMethodHandler(METHOD_GETTHEME, 0, mMethodGetTheme);
		addMethodHandler(METHOD_SETFINGERPRINT, 3, mMethodSetFingerPrint);
    }
    
    private final IMethodInvoker mMethodShort = new IMethodInvoker() {
        public ExternalApiResult invoke(List<Object> parameters) {
            String parValue = (String)parameters.get(0);
		    // sendToast only posts work to the UI thread, so this returns SUCCESS_CONTINUE without
		    // waiting for the toast to appear.
		    sendToast(parValue, Toast.LENGTH_SHORT);
            return ExternalApiResult.SUCCESS_CONTINUE;
        }
    };
	 private final IMethodInvoker mMethodLong = new IMethodInvoker() {
        public ExternalApiResult invoke(List<Object> parameters) {
            String parValue = (String)parameters.get(0);
            sendToast(parValue, Toast.LENGTH_LONG);
            return ExternalApiResult.SUCCESS_CONTINUE;
        }
    };
	private final IMethodInvoker mMethodReload = new IMethodInvoker() {
		public ExternalApiResult invoke(List<Object> parameters) {
			final Context context = getContext();
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
			ComponentName componentName = intent.getComponent();

			// makeRestartActivityTask builds an intent that starts the launch activity as the root
			// of a fresh task, clearing the existing one.
			Intent mainIntent = Intent.makeRestartActivityTask(componentName);

			context.startActivity(mainIntent);
			// Exiting the process drops all in-memory state, so the app comes back only through
			// the restart intent sent just before.
			Runtime.getRuntime().exit(0);

			return ExternalApiResult.SUCCESS_CONTINUE;
		}
	};
	private final IMethodInvoker mMethodGetTheme = new IMethodInvoker() {
		public ExternalApiResult invoke(List<Object> parameters) {
			String theme = PlatformHelper.getPlatform().getTheme();
			return ExternalApiResult.success(theme);
		}
	};
	private final IMethodInvoker mMethodSetFingerPrint = new IMethodInvoker() {
		public ExternalApiResult invoke(List<Object> parameters) {
			// The listener below stores the profiling JSON in this object; the value returned is
			// whatever getResult() yields once the FingerPrinting constructor has returned.
			final SyncResult syncResult = new SyncResult();

			// Parameters are read by position, session ID, then organisation ID, then server URL,
			// matching the count of 3 registered in the constructor.
			String parSessionID = (String)parameters.get(0);
			String parOrgId = (String)parameters.get(1);
            String parServerUrl = (String)parameters.get(2);

            Services.Log.debug(NAME, "parOrgId: " + parOrgId);
			OnFinishedListener afterFingerPrinting = new OnFinishedListener() {
				public void onFinished(String result) {
					Log.i("JSON RESULT:", result);
					syncResult.setResult(result);
				}
			};
			try {
				FingerPrinting fingerPrinting = new FingerPrinting(afterFingerPrinting, parSessionID, parOrgId, parServerUrl);
				return ExternalApiResult.success(syncResult.getResult());
			}
			catch (Exception ex) {
				return ExternalApiResult.success(ex.getMessage());
			}
		}
	};
	private void sendToast(final String value, final int duration) {
        Services.Log.debug(NAME, "Toast:'" + value + "' duration:" + duration);
        // Toasts must be shown on the main thread, so the call is posted there from whatever
        // thread the invoker runs on.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getContext(), value, duration).show();
            }
        });
    }
	
}
