package app.touch;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * LayoutInflater.Factory2 implementation that chains fallback view resolution and consumes
 * custom app attributes used for BHS view identifiers.
 */
public class PrefixedViewFactory implements LayoutInflater.Factory2 {
    private final LayoutInflater.Factory2 delegate;

    private PrefixedViewFactory(LayoutInflater.Factory2 delegate) {
        this.delegate = delegate;
    }

    /**
     * Creates a layout inflater configured with a prefixed factory and app attribute processing.
     */
    public static LayoutInflater from(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        LayoutInflater.Factory2 previousFactory = inflater.getFactory2();
        inflater.setFactory2(new PrefixedViewFactory(previousFactory));
        return inflater;
    }

    /**
     * Applies the app attributes to the given parent and inflates a layout resource into it
     * using the app inflater.
     */
    public static void inflate(ViewGroup parent, Context context, AttributeSet attrs, int layoutRes, boolean attachToRoot) {
        processAttributes(parent, context, attrs);
        from(context).inflate(layoutRes, parent, attachToRoot);
    }

    private View createViewWithFallback(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (delegate != null) view = delegate.onCreateView(parent, name, context, attrs);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
            if (name.contains("")) {
                try {
                    return inflater.createView(name, null, attrs);
                } catch (ClassNotFoundException e) {
                    // fall through and return null
                }
            } else {
                for (String prefix : fallbackPrefixes) {
                    try {
                        view = inflater.createView(name, prefix, attrs);
                        if (view != null) return view;
                    } catch (ClassNotFoundException e) {
                        // try the next prefix
                    }
                }
            }
        }
        return view;
    }

    /**
     * Reads custom BHS attributes from the given attribute set and applies them to the view.
     */
    public static void processAttributes(View view, Context context, AttributeSet attrs) {
        ResourceIds.initialize(context);
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.getBhsAttrs());
        try {
            if (array.hasValue(0)) {
                String bhsId = array.getString(0);
                if (bhsId != null) view.setTag(ResourceIds.getBhsIdTag(), bhsId);
            }
            if (array.hasValue(1)) {
                boolean inherit = array.getBoolean(1, false);
                view.setTag(ResourceIds.getInheritBhsIdFromParentTag(), inherit);
            }
        } catch (Throwable e) {
            if (array != null) {
                try { array.close(); } catch (Throwable closeError) { e.addSuppressed(closeError); }
            }
            throw e;
        }
        if (array != null) array.close();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = createViewWithFallback(parent, name, context, attrs);
        if (view != null) processAttributes(view, context, attrs);
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    // Package prefixes tried in order when resolving an unqualified view class name.
    private static final String fallbackPrefixes[] = {
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
    };
}
