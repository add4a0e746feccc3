// Stand-in for the LuckPerms plug-in: implements only the called interfaces of the real LuckPerms API
// and registers itself where LuckPermsProvider.get() finds it.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

import org.bukkit.plugin.java.JavaPlugin;

public class LuckPermsStandIn extends JavaPlugin {

    /** Users the console has set: primary group and prefix (or null). */
    private final Map<UUID, String[]> users = new ConcurrentHashMap<>();

    void setUser(UUID uuid, String group, String prefix) { users.put(uuid, new String[] { group, prefix }); }

    @Override
    public void onEnable() {
        UserManager userManager = implement(UserManager.class, Map.of(
                "getUser", args -> users.containsKey((UUID) args[0]) ? user((UUID) args[0]) : null,
                // Every user exists in LuckPerms: one never set is in the group "default".
                "loadUser", args -> {
                    users.putIfAbsent((UUID) args[0], new String[] { "default", null });
                    return CompletableFuture.completedFuture(user((UUID) args[0]));
                }));
        GroupManager groupManager = implement(GroupManager.class, Map.of(
                "getGroup", args -> implement(Group.class, Map.of("getDisplayName", none -> null))));
        LuckPerms api = implement(LuckPerms.class, Map.of(
                "getUserManager", args -> userManager,
                "getGroupManager", args -> groupManager));
        setProvider("register", api);
    }

    @Override
    public void onDisable() { setProvider("unregister"); }

    private User user(UUID uuid) {
        String[] data = users.get(uuid);
        // The prefix is only the one set for this user, unlike LuckPerms, whose cached meta also
        // takes prefixes inherited from groups.
        CachedMetaData meta = implement(CachedMetaData.class, Map.of("getPrefix", args -> data[1]));
        CachedDataManager cached = implement(CachedDataManager.class, Map.of("getMetaData", args -> meta));
        return implement(User.class, Map.of(
                "getPrimaryGroup", args -> data[0],
                "getCachedData", args -> cached));
    }

    /** LuckPermsProvider keeps its register methods to itself; the real plug-in reaches them the same way. */
    private static void setProvider(String method, Object... api) {
        try {
            Method target = api.length == 0 ? LuckPermsProvider.class.getDeclaredMethod(method)
                    : LuckPermsProvider.class.getDeclaredMethod(method, LuckPerms.class);
            target.setAccessible(true);
            target.invoke(null, api);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An object of the API interface whose named methods do the given work; any other throws. */
    private static <T> T implement(Class<T> type, Map<String, Function<Object[], Object>> methods) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            Function<Object[], Object> body = methods.get(method.getName());
            if (body != null) return body.apply(args);
            if (method.getName().equals("toString")) return type.getSimpleName() + " stand-in";
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            if (method.getName().equals("equals")) return proxy == args[0];
            throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
        }));
    }
}
