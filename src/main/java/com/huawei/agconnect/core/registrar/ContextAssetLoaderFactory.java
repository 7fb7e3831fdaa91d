/*
 * Acts as a Glide ModelLoaderFactory whose loader is an AssetUriLoader over the held context. That
 * loader wraps the loader the multi-factory builds from Integer models to AssetFileDescriptor
 * data. Separately, getServiceRegistrars reads the meta-data of this package's ServiceDiscovery
 * service component. It keeps the keys whose value names the ServiceRegistrar class and ranks them
 * by priority, then tries to load each named class. Both paths use the single context set in the
 * constructor.
 */
package com.huawei.agconnect.core.registrar;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.os.BaseBundle;

import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.huawei.agconnect.core.ServiceDiscovery;
import com.huawei.agconnect.core.ServiceRegistrar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Content loader
 *
 */
public final class ContextAssetLoaderFactory implements ModelLoaderFactory {
    /**
     * Used as given for both the package lookup and the loader, without calling
     * getApplicationContext on it.
     */
    public final Context context;

    /**
     * Creates the factory.
     * @param context the context used for package lookups and asset loading
     *
     */
    public ContextAssetLoaderFactory(Context context) {
        this.context = context;
    }

    public ArrayList getServiceRegistrars() {
        ArrayList arrayList = new ArrayList();
        Context applicationContext = this.context;
        BaseBundle bundle = null;
        PackageManager packageManager = applicationContext.getPackageManager();
        if (packageManager != null) {
            // If the ServiceDiscovery component is not found, NameNotFoundException is swallowed
            // and bundle stays null, so no names are collected.
            try {
                ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(applicationContext, ServiceDiscovery.class), 128);
                if (serviceInfo != null) {
                    bundle = serviceInfo.metaData;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.getLocalizedMessage();
            }
        }
        if (bundle != null) {
            // Maps each class name to its priority.
            HashMap hashMap = new HashMap(10);
            for (String str : bundle.keySet()) {
                String string = bundle.getString(str);
                if ("com.huawei.agconnect.core.ServiceRegistrar".equals(string)) {
                    // Keys have the form "name:priority", so "a.B:50" maps a.B to 50, and a key
                    // with no colon gets priority 1000. A key with two or more colons, or with a
                    // priority that fails Integer.valueOf, is dropped. If one name appears both
                    // with and without a priority, the key the bundle yields later overwrites the
                    // earlier.
                    String[] split = str.split(":");
                    if (split.length == 2) {
                        try {
                            hashMap.put(split[0], Integer.valueOf(split[1]));
                        } catch (NumberFormatException e2) {
                            e2.getMessage();
                        }
                    } else if (split.length == 1) {
                        hashMap.put(split[0], 1000);
                    }
                }
            }
            ArrayList arrayList2 = new ArrayList(hashMap.entrySet());
            // The order comes from RegistrarEntryComparator. Only the names survive into
            // arrayList, kept in that sorted order.
            Collections.sort(arrayList2, new RegistrarEntryComparator());
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                arrayList.add(((Map.Entry) it.next()).getKey());
            }
        }
        ArrayList arrayList3 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            String str2 = (String) it2.next();
            try {
                // A name that cannot be loaded or instantiated is caught here and skipped, so the
                // loop moves on to the remaining names.
                Class cls = Class.forName(str2);
                if (ServiceRegistrar.class.isAssignableFrom(cls)) {
                    // Each created instance is added as a ServiceRegistrar
                    arrayList3.add((ServiceRegistrar) Class.forName(str2).newInstance());
                } else {
                    // Classes that do not implement ServiceRegistrar are passed over.
                    cls.toString();
                }
            } catch (ClassNotFoundException e3) {
                e3.getMessage();
            } catch (InstantiationException | IllegalAccessException e4) {
                e4.getLocalizedMessage();
            }
        }
        arrayList3.size();
        return arrayList3;
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
        // Each call creates a new AssetUriLoader. Its inner loader is requested from multiFactory
        // for Integer models and AssetFileDescriptor data.
        return new AssetUriLoader(this.context, multiFactory.build(Integer.class, AssetFileDescriptor.class));
    }

    @Override
    public void teardown() {
    }
}
