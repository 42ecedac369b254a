// Stand-in for the androidx data-binding runtime, written from the app's callers (the generated
// bindings and mapper under com.caltevik.denko). Not the real library.
package androidx.databinding;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks each added mapper in the order added and returns the first answer. Adding a mapper also adds
 * the mappers it depends on; a mapper class is added only once.
 */
public class MergedDataBinderMapper extends DataBinderMapper {

    private final Set<Class<? extends DataBinderMapper>> mExistingMappers = new HashSet<>();

    private final List<DataBinderMapper> mMappers = new CopyOnWriteArrayList<>();

    public void addMapper(DataBinderMapper mapper) {
        Class<? extends DataBinderMapper> mapperClass = mapper.getClass();
        synchronized (mExistingMappers) {
            if (!mExistingMappers.add(mapperClass)) {
                return;
            }
        }
        mMappers.add(mapper);
        List<DataBinderMapper> dependencies = mapper.collectDependencies();
        if (dependencies != null) {
            for (DataBinderMapper dependency : dependencies) {
                addMapper(dependency);
            }
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
            int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mMappers) {
            int result = mapper.getLayoutId(tag);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mMappers) {
            String result = mapper.convertBrIdToString(id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
