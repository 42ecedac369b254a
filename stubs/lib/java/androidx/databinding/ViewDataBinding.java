// Stand-in for the androidx data-binding runtime, written from the app's callers (the generated
// bindings and mapper under com.caltevik.denko). Not the real library.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated bindings. It finds a layout's views once ({@link #mapBindings}), records
 * the binding against its root view ({@link #setRootTag}) and runs the generated
 * {@link #executeBindings()} after {@link #requestRebind()}, posted to the main thread, or at once
 * through {@link #executePendingBindings()}.
 */
public abstract class ViewDataBinding {

    /** Tag prefix of the top view of a binding layout, as in "layout/activity_main_0". */
    private static final String LAYOUT_TAG_PREFIX = "layout";

    /** Tag prefix of a view that a binding expression needs, as in "binding_3". */
    private static final String BINDING_TAG_PREFIX = "binding_";

    /**
     * Root view to its binding. The value is weak because the binding holds the root strongly,
     * which would otherwise keep the key alive forever.
     */
    private static final Map<View, WeakReference<ViewDataBinding>> sRootBindings =
            new WeakHashMap<>();

    /** Kept for the generated code's sake; the app's layouts use no binding adapters. */
    private final DataBindingComponent mBindingComponent;

    private final View mRoot;

    private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());

    /** True while a rebind is posted and has not yet run. Guarded by this. */
    private boolean mPendingRebind;

    /** True while {@link #executeBindings()} runs; a rebind requested meanwhile is posted. */
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /** localFieldCount is the number of observables the subclass watches; the app's are all 0. */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
    }

    /** The generated bindings pass their component as an Object. */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this(checkAndCastToBindingComponent(bindingComponent), root, localFieldCount);
    }

    private static DataBindingComponent checkAndCastToBindingComponent(Object bindingComponent) {
        if (bindingComponent == null) {
            return null;
        }
        if (!(bindingComponent instanceof DataBindingComponent)) {
            throw new IllegalArgumentException("The provided bindingComponent parameter must be an"
                    + " instance of DataBindingComponent, not "
                    + bindingComponent.getClass().getName());
        }
        return (DataBindingComponent) bindingComponent;
    }

    /** The top view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    // ---- implemented by the generated bindings ----

    /** Applies the pending changes to the views. */
    protected abstract void executeBindings();

    /** True when some change has not yet reached the views. */
    public abstract boolean hasPendingBindings();

    /** Marks every expression dirty and requests a rebind. */
    public abstract void invalidateAll();

    /** Called when an observed field changes; returns true when that needs a rebind. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Sets a layout variable by BR id; returns false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    // ---- rebinding ----

    /**
     * Schedules {@link #executePendingBindings()} on the main thread. Several requests before it
     * runs collapse into one.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mUIThreadHandler.post(mRebindRunnable);
    }

    /**
     * Runs the pending bindings now, on the calling thread, which should be the main thread. A
     * later posted rebind then finds nothing pending and does nothing.
     */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    // ---- root tag ----

    /** Records this binding against its root so that {@link DataBindingUtil#getBinding} finds it. */
    protected void setRootTag(View view) {
        synchronized (sRootBindings) {
            sRootBindings.put(view, new WeakReference<ViewDataBinding>(this));
        }
    }

    /** As {@link #setRootTag(View)} for each top view of a merge layout. */
    protected void setRootTag(View[] views) {
        synchronized (sRootBindings) {
            for (View view : views) {
                sRootBindings.put(view, new WeakReference<ViewDataBinding>(this));
            }
        }
    }

    /** The binding whose root is this view, or null. */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        synchronized (sRootBindings) {
            WeakReference<ViewDataBinding> ref = sRootBindings.get(view);
            return ref == null ? null : ref.get();
        }
    }

    // ---- helpers for the generated classes ----

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
            int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                checkAndCastToBindingComponent(bindingComponent));
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(checkAndCastToBindingComponent(bindingComponent), view,
                layoutId);
    }

    /**
     * Walks the tree under root and returns an array of numBindings slots: the top view, tagged
     * "layout/NAME_0", goes in slot 0 (the number after the last '_'), a view tagged "binding_N" in
     * slot N, and a view whose id is in viewsWithIds in the slot mapped to that id. A child whose
     * tag names a layout listed in includes for its parent's slot is bound to that layout's binding,
     * which goes in the listed slot; its views are left to that binding. Views already under another
     * binding are skipped.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    /** As {@link #mapBindings(DataBindingComponent, View, int, IncludedLayouts, SparseIntArray)} for a merge layout's top views. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        }
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds,
            boolean isRoot) {
        if (getBinding(view) != null) {
            // Already the root of a binding (an included layout bound before): its views are its own.
            return;
        }
        Object tag = view.getTag();
        String tagString = tag instanceof String ? (String) tag : null;
        int index = -1;
        boolean placed = false;
        if (isRoot && tagString != null && tagString.startsWith(LAYOUT_TAG_PREFIX)) {
            index = parseIndexAfter(tagString, tagString.lastIndexOf('_') + 1);
            placed = place(bindings, index, view);
        } else if (tagString != null && tagString.startsWith(BINDING_TAG_PREFIX)) {
            index = parseIndexAfter(tagString, BINDING_TAG_PREFIX.length());
            placed = place(bindings, index, view);
        }
        if (!placed && viewsWithIds != null) {
            int id = view.getId();
            if (id != View.NO_ID) {
                int slot = viewsWithIds.get(id, -1);
                if (place(bindings, slot, view)) {
                    // An id-mapped view can hold includes too.
                    if (index < 0) {
                        index = slot;
                    }
                }
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (index >= 0 && bindInclude(bindingComponent, child, bindings, includes, index)) {
                continue;
            }
            mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
        }
    }

    /** Binds child as an included layout of the view in parentIndex; false if it is not one. */
    private static boolean bindInclude(DataBindingComponent bindingComponent, View child,
            Object[] bindings, IncludedLayouts includes, int parentIndex) {
        if (includes == null || parentIndex >= includes.layouts.length) {
            return false;
        }
        String[] names = includes.layouts[parentIndex];
        if (names == null) {
            return false;
        }
        Object tag = child.getTag();
        if (!(tag instanceof String)) {
            return false;
        }
        String tagString = (String) tag;
        if (!tagString.startsWith(LAYOUT_TAG_PREFIX + "/")) {
            return false;
        }
        int underscore = tagString.lastIndexOf('_');
        if (underscore <= LAYOUT_TAG_PREFIX.length() + 1) {
            return false;
        }
        String name = tagString.substring(LAYOUT_TAG_PREFIX.length() + 1, underscore);
        for (int k = 0; k < names.length; k++) {
            if (name.equals(names[k])) {
                int slot = includes.indexes[parentIndex][k];
                if (slot >= 0 && slot < bindings.length && bindings[slot] == null) {
                    bindings[slot] = DataBindingUtil.bind(bindingComponent, child,
                            includes.layoutIds[parentIndex][k]);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private static boolean place(Object[] bindings, int index, View view) {
        if (index < 0 || index >= bindings.length || bindings[index] != null) {
            return false;
        }
        bindings[index] = view;
        return true;
    }

    /** The non-negative number that ends s from start on, or -1. */
    private static int parseIndexAfter(String s, int start) {
        if (start <= 0 || start >= s.length()) {
            return -1;
        }
        int value = 0;
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /**
     * Included layouts of a binding layout, by the slot of the view that holds them: for each, the
     * included layout names (without "layout/" and the "_N" suffix), the slots their bindings go in,
     * and their layout ids.
     */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
