// Stand-in for the androidx data-binding runtime, written from the app's callers (the generated
// bindings and mapper under com.caltevik.denko). Not the real library.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Turns an inflated layout into its generated binding. Each module's generated mapper knows its own
 * layouts; {@link MergedDataBinderMapper} asks several of them in turn.
 */
public abstract class DataBinderMapper {

    /** Binding for a layout with a single top view, or null when this mapper does not know it. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** Binding for a merge layout with several top views, or null when this mapper does not know it. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
            int layoutId);

    /** Layout id for a root tag such as "layout/activity_main_0", or 0 when unknown. */
    public abstract int getLayoutId(String tag);

    /** Name of a BR id, or null when unknown. */
    public abstract String convertBrIdToString(int id);

    /** Mappers of the modules this one depends on. None by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
