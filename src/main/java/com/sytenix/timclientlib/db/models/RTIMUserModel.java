/*
 * Stores one IM user as a Realm row keyed by userId. Each public getter and setter goes through
 * that field's realmGet$/realmSet$ pair instead of the field itself. When Realm hands back a
 * managed instance, which is its own proxy subclass overriding those pairs, reads and writes
 * therefore reach the database. An instance made with new is unmanaged and simply keeps its values
 * in the plain fields.
 */
package com.sytenix.timclientlib.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_sytenix_timclientlib_db_models_RTIMUserModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 用户: an IM user as the server describes it; the columns are those the version 6 and 7 migration steps create.
 */
public class RTIMUserModel extends RealmObject implements com_sytenix_timclientlib_db_models_RTIMUserModelRealmProxyInterface {

    /**
     * A separate int column, not the key. On a new unmanaged instance it reads 0, as do active,
     * type and auth; the String columns read null.
     */
    private int id;
    private String accountId;
    private String appId;
    /**
     * userId alone is the primary key, so the table holds at most one row per userId whatever its
     * appId. Writing with Realm's insertOrUpdate a row whose userId already exists overwrites that
     * row's other columns instead of adding a second row.
     */
    @PrimaryKey
    private String userId;
    private String name;
    private String avatar;
    private int active;
    private int type;
    private int auth;
    private String description;
    /**
     * A long here, unlike the String createTime of TIMContact and TIMGroup, so it can be compared
     * or sorted as a number without parsing.
     */
    private long createTime;
    private String consumer;
    private String dealerId;
    private String dealerName;
    private String terminal;
    private String extra1;
    private String extra2;

    /**
     * The instanceof test is true only when Realm itself instantiates its proxy subclass. The call
     * then attaches the object to the Realm it is being created in. For new RTIMUserModel() the
     * test is false and nothing is attached.
     */
    public RTIMUserModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Realm's proxy overrides this pair and every other realmGet$/realmSet$ pair to read and write
     * the stored column. The bodies here only act on an unmanaged instance.
     */
    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public String realmGet$accountId() {
        return this.accountId;
    }

    @Override
    public void realmSet$accountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String realmGet$appId() {
        return this.appId;
    }

    @Override
    public void realmSet$appId(String appId) {
        this.appId = appId;
    }

    @Override
    public String realmGet$userId() {
        return this.userId;
    }

    /**
     * On a managed instance Realm's proxy does not allow the primary key to change and throws, so
     * userId has to be set before the object is written to the Realm.
     */
    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$avatar() {
        return this.avatar;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int realmGet$active() {
        return this.active;
    }

    @Override
    public void realmSet$active(int active) {
        this.active = active;
    }

    @Override
    public int realmGet$type() {
        return this.type;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public int realmGet$auth() {
        return this.auth;
    }

    @Override
    public void realmSet$auth(int auth) {
        this.auth = auth;
    }

    @Override
    public String realmGet$description() {
        return this.description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public long realmGet$createTime() {
        return this.createTime;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String realmGet$consumer() {
        return this.consumer;
    }

    @Override
    public void realmSet$consumer(String consumer) {
        this.consumer = consumer;
    }

    @Override
    public String realmGet$dealerId() {
        return this.dealerId;
    }

    @Override
    public void realmSet$dealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    @Override
    public String realmGet$dealerName() {
        return this.dealerName;
    }

    @Override
    public void realmSet$dealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    @Override
    public String realmGet$terminal() {
        return this.terminal;
    }

    @Override
    public void realmSet$terminal(String terminal) {
        this.terminal = terminal;
    }

    @Override
    public String realmGet$extra1() {
        return this.extra1;
    }

    @Override
    public void realmSet$extra1(String extra1) {
        this.extra1 = extra1;
    }

    @Override
    public String realmGet$extra2() {
        return this.extra2;
    }

    @Override
    public void realmSet$extra2(String extra2) {
        this.extra2 = extra2;
    }

    //----------GETTER AND SETTER----------

    public int getId() {
        // Reads through realmGet$id rather than the field, so a managed instance returns the
        // stored value and not the proxy's unused field. Each getter and setter below follows the
        // same pattern.
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getAccountId() {
        return realmGet$accountId();
    }

    public void setAccountId(String accountId) {
        realmSet$accountId(accountId);
    }

    public String getAppId() {
        return realmGet$appId();
    }

    public void setAppId(String appId) {
        realmSet$appId(appId);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        // Calling this on a managed instance fails like realmSet$userId does; set the key only on
        // an instance that has not been stored yet.
        realmSet$userId(userId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public int getActive() {
        return realmGet$active();
    }

    public void setActive(int active) {
        realmSet$active(active);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public int getAuth() {
        return realmGet$auth();
    }

    public void setAuth(int auth) {
        realmSet$auth(auth);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public String getConsumer() {
        return realmGet$consumer();
    }

    public void setConsumer(String consumer) {
        realmSet$consumer(consumer);
    }

    public String getDealerId() {
        return realmGet$dealerId();
    }

    public void setDealerId(String dealerId) {
        realmSet$dealerId(dealerId);
    }

    public String getDealerName() {
        return realmGet$dealerName();
    }

    public void setDealerName(String dealerName) {
        realmSet$dealerName(dealerName);
    }

    public String getTerminal() {
        return realmGet$terminal();
    }

    public void setTerminal(String terminal) {
        realmSet$terminal(terminal);
    }

    public String getExtra1() {
        return realmGet$extra1();
    }

    public void setExtra1(String extra1) {
        realmSet$extra1(extra1);
    }

    public String getExtra2() {
        return realmGet$extra2();
    }

    public void setExtra2(String extra2) {
        realmSet$extra2(extra2);
    }
}
