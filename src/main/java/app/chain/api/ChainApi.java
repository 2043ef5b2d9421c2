package app.chain.api;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.network.task.ApiTask;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/**
 * Each call reports through the JsonFunction and JsonCallback pair rather than a return value.
 * Only listBlocks and fetchBlocks also return something, a list of ApiTask.
 */
public interface ChainApi {
    /**
     * ids and otherIds are two separate arrays. editChain and bulkUpdate take them in the same
     * order.
     */
    void createChain(long id, long targetId, String text, long[] ids, long[] otherIds, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void pinChain(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void syncChain(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void archiveChains(long[] ids, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * optionalId is a boxed Long, so callers can pass null. inviteMembers, updateMembers,
     * updateStep and updateSettings take the same kind of argument.
     */
    void deleteChain(Long optionalId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * chainRequest compares by chainId and operationStep only. Two requests that differ just in
     * the static sequence field are equal.
     */
    void sendRequest(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback, ChainRequest chainRequest);

    void renameChain(String text, String otherText, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void editChain(long id, long targetId, String text, long[] ids, long[] otherIds, String otherText, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchHistory(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void moveChains(long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void searchChains(String text, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void postEvent(JSONObject json, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void inviteMembers(long id, long[] ids, Long optionalId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void leaveChain(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void shareWith(String text, long[] ids, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Returns the ApiTask list on top of calling the callbacks. fetchBlocks has the same
     * signature.
     */
    List<ApiTask> listBlocks(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchByIds(long[] ids, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchByName(String text, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void registerDevice(String name, String token, String platform, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchProfile(JsonFunction jsonFunction, JsonCallback jsonCallback);

    void updateMembers(long id, long[] ids, Long optionalId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    List<ApiTask> fetchBlocks(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void submitPayload(JSONObject json, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchOverview(JsonFunction jsonFunction, JsonCallback jsonCallback);

    void joinChain(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void updateStep(long id, int step, Long optionalId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Takes the same ChainRequest argument as sendRequest, plus a text.
     */
    void retryRequest(long id, long targetId, String text, JsonFunction jsonFunction, JsonCallback jsonCallback, ChainRequest chainRequest);

    void removeMembers(long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void transferChain(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void linkChains(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void setTitle(long id, String title, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void updateRoles(long id, long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void lookupUser(String text, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchMember(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void muteChain(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void clearChains(long[] ids, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void refreshChains(long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * The only call here that takes a Runnable alongside the two JSON callbacks.
     */
    void sendWithCallback(long id, String text, JsonFunction jsonFunction, JsonCallback jsonCallback, Runnable runnable);

    void scheduleChains(long id, long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Takes the widest argument list in this interface. values maps a long key to a string, and
     * moreIds is a third id array.
     */
    void bulkUpdate(long id, String text, long[] ids, long[] otherIds, Map<Long, String> values, long[] moreIds, String otherText, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchSettings(JsonFunction jsonFunction, JsonCallback jsonCallback);

    void updateSettings(long id, long[] ids, Long optionalId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void resolveChain(String text, String otherText, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void cancelChain(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchTokens(String text, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void addTag(String text, String otherText, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void addMembers(long id, long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void getChainInfo(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    // The sync loaders' words (09): the map request at top, normal and background priority, and
    // the profiles request on top.
    default void requestLocalRefresh(long lastUpdate, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        getChainInfo(lastUpdate, jsonFunction, jsonCallback);
    }

    default void requestLocal(long lastUpdate, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        fetchMember(lastUpdate, jsonFunction, jsonCallback);
    }

    default void requestRemote(long lastUpdate, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        leaveChain(lastUpdate, jsonFunction, jsonCallback);
    }

    default void fetchProfiles(long[] userIds, long since, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        refreshChains(userIds, since, jsonFunction, jsonCallback);
    }

    // 13: find, under the name the contact search uses
    default void searchProfiles(String text, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        fetchByName(text, jsonFunction, jsonCallback);
    }

    // 03: auth under the name the re-enter-password screen uses
    default void login(String email, String password, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        renameChain(email, password, jsonFunction, jsonCallback);
    }

    /** get_settings, the login's second step. */
    default void loadSettings(JsonFunction jsonFunction, JsonCallback jsonCallback) {
        fetchProfile(jsonFunction, jsonCallback);
    }

    /** get_my_profile, the login's last step. */
    default void loadProfile(JsonFunction jsonFunction, JsonCallback jsonCallback) {
        fetchOverview(jsonFunction, jsonCallback);
    }

    /** update_settings with a caller-built body. */
    default void updateSettings(JSONObject json, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        postEvent(json, jsonFunction, jsonCallback);
    }

    // 14: the profile and settings screen's names
    /** update_profile with a caller-built body. */
    default void updateProfile(JSONObject json, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        submitPayload(json, jsonFunction, jsonCallback);
    }

    /** update_settings with a caller-built body (locale, theme, push, txtsize). */
    default void postSession(JSONObject json, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        postEvent(json, jsonFunction, jsonCallback);
    }

    /** Logging out on the server: clear_fcm, so that no pushes reach this device any more. */
    default void logout(long userId, String fcmToken, JsonFunction jsonFunction, JsonCallback jsonCallback) {
        setTitle(userId, fcmToken, jsonFunction, jsonCallback);
    }
}
