/*
 * Process-wide registry that maps configured module names to live Module objects. Modules that
 * also implement EventModule receive pushed messages. A module object is registered only when its
 * class name matches an entry in moduleInfos, so setModuleInfos must run before addModule for new
 * modules. The constructor seeds both the configured list and the registry with the built-in
 * common module. No locking is done apart from getInstance.
 */
package com.android.jalvirex.framework.module;

import com.android.thinkive.framework.FrameworkManager;
import com.android.thinkive.framework.message.AppMessage;

import com.android.jalvirex.framework.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleManager {
    /**
     * Maps a name to a module in insertion order, so getModules returns modules in registration
     * order.
     */
    private LinkedHashMap<String, Module> modules = new LinkedHashMap<>() ;
    /**
     * Subset of the registered modules that broadcast and send notify.
     */
    private HashMap<String, EventModule> eventModules = new HashMap<>() ;
    private static ModuleManager instance ;
    /**
     * Configured module descriptions; addModule matches module objects against these by class
     * name.
     */
    private ArrayList<com.android.jalvirex.framework.model.Module> moduleInfos = new ArrayList<>() ;
    private CommonModule commonModule ;
    private com.android.jalvirex.framework.model.Module commonInfo ;

    /**
     * Kept apart from moduleInfos; only replaceLegacyInfos and initCommonModule write it.
     */
    private ArrayList<com.android.jalvirex.framework.model.Module> legacyInfos = new ArrayList<>();
    @Deprecated
    public void replaceLegacyInfos(ArrayList<com.android.jalvirex.framework.model.Module> infos) {
        legacyInfos.clear();
        if (infos != null) {
            for (com.android.jalvirex.framework.model.Module info : infos) {
                legacyInfos.add(info);
            }
        }
    }

    private void registerModule(String name, Module module) {
        modules.put(name, module);
    }

    private void registerEventModule(String name, EventModule module) {
        eventModules.put(name, module);
    }

    /**
     * initCommonModule must put the common entry in moduleInfos first, or addModule finds no
     * matching class name and registers nothing.
     */
    private ModuleManager() {
        initCommonModule() ;
        addModule(commonModule);
    }

    private void initCommonModule() {
        commonInfo = new com.android.jalvirex.framework.model.Module() ;
        commonInfo.setName("common");
        commonInfo.setClassName(CommonModule.class.getName());
        // Needs the framework context to be set before the first getInstance call.
        commonModule = new CommonModule(FrameworkManager.getInstance().getContext()) ;
        legacyInfos.add(commonInfo);
        moduleInfos.add(commonInfo);
    }

    public static ModuleManager getInstance(){
        // Locks on the class so two threads never build two instances.
        synchronized (ModuleManager.class) {
            if (instance == null) {
                instance = new ModuleManager() ;
            }
            return instance;
        }
    }

    /**
     * @param infos 可用模块的信息
     * */
    public void setModuleInfos(CopyOnWriteArrayList<com.android.jalvirex.framework.model.Module> infos) {
        // Clearing also drops the common entry added at construction, but the common module
        // already registered stays in modules.
        moduleInfos.clear();
        if (infos != null) {
            for (com.android.jalvirex.framework.model.Module info : infos) {
                moduleInfos.add(info);
            }
        }
    }

    @Deprecated
    public void addModule(Module module) {
        if (module == null) {
            Logger.debug("addModule error, module = null!!!");
            return;
        }
        // Every matching info registers the same object, so one object can appear under several
        // names. A name already in use is overwritten.
        for (com.android.jalvirex.framework.model.Module info : moduleInfos) {
            if (module.getClass().getName().equals(info.getClassName())) {
                //属于已配置的模块
                registerModule(info.getName(), module) ;
                if (module instanceof EventModule) {
                    registerEventModule(info.getName(), (EventModule) module);
                }
            }
        }
    }

    public void broadcast(AppMessage message) {
        // This is a HashMap, so the order in which modules are notified is not defined.
        Set<String> keySet = eventModules.keySet();
        for (String tag : keySet) {
            EventModule module = eventModules.get(tag);
            module.notifyMessage(message);
        }
    }

    public void send(String tag, AppMessage message) {
        // Unknown tags are ignored without a log.
        EventModule module = eventModules.get(tag);
        if (module != null) {
            module.notifyMessage(message);
        }
    }

    public Module getModule(String name){
        return modules.get(name);
    }

    public ArrayList<Module> getModules() {
        ArrayList<Module> objs = new ArrayList<>();
        Set<String> keySet = modules.keySet();
        Logger.debug("all module size = "+modules.size());
        for (String tag : keySet) {
            Module module = modules.get(tag);
            // Removes duplicates, since one object can be registered under several names; contains
            // compares with equals.
            if (!objs.contains(module)) {
                objs.add(module);
            }
        }
        return objs;
    }
}
