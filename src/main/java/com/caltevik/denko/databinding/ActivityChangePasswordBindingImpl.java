package com.caltevik.denko.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltevik.denko.R;

/**
 * The layout declares no variables or expressions, so a rebind does nothing beyond clearing the
 * dirty flag.
 */
public class ActivityChangePasswordBindingImpl extends ActivityChangePasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the mapBindings array. Slot 0 is the tagged top view
        // (mainLayout), so ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.textView10, 2);
        sViewsWithIds.put(R.id.editTextOldPassword, 3);
        sViewsWithIds.put(R.id.textView11, 4);
        sViewsWithIds.put(R.id.editTextPsw1, 5);
        sViewsWithIds.put(R.id.textView12, 6);
        sViewsWithIds.put(R.id.editTextPsw2, 7);
        sViewsWithIds.put(R.id.lblInfo2, 8);
        sViewsWithIds.put(R.id.btnSubmit, 9);
    }

    public ActivityChangePasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 10 is 9 ids plus the top view, one more than the highest slot above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match both its slot number and the base constructor's parameter order.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (Button) bindings[9]
            , (EditText) bindings[3]
            , (EditText) bindings[5]
            , (EditText) bindings[7]
            , (TextView) bindings[8]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            );
        // Clears the plain tag that marked the top view for mapBindings. setRootTag then records
        // this binding on the root.
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used. This replaces the all-ones initial value during
                // construction.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variableId without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field count is 0, so nothing observed ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flags out under the lock shared with invalidateAll, so a concurrent request is
        // not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
