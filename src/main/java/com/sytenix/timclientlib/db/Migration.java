/*
 * Upgrades a stored Realm schema in place, one version step at a time, starting from the version
 * the database was saved with. Each if block handles one starting version and then raises
 * oldVersion, so later blocks run in the same call. A database at version 2 therefore passes
 * through every block in order, while one at version 9 starts at the version 9 block. Classes are
 * looked up by name in the schema of the DynamicRealm, and Objects.requireNonNull turns a missing
 * class into a NullPointerException that stops the migration. A starting version below 2 or above
 * 11 matches no block and changes nothing.
 */
package com.sytenix.timclientlib.db;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Objects;

public class Migration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // Version 2 gains member type, auth and description columns; raising the version to 3 lets
        // the appId conversion below run next in the same call.
        if (oldVersion == 2) {
            Objects.requireNonNull(schema.get("RTIMGroupMemberModel"))
                    .addField("type", Integer.TYPE)
                    .addField("auth", Integer.TYPE)
                    .addField("description", String.class);
            oldVersion++;
        }
        // Turns the int appId column of contacts, group members and groups into text. Each class
        // adds a temporary String column, copies every row's value into it (appId 1001 becomes
        // "1001"), drops the int column and renames the temporary one to appId. The copy has to
        // finish before removeField, or the values are lost.
        if (oldVersion == 3 || oldVersion == 4) {
            Objects.requireNonNull(schema.get("RTIMContactModel"))
                    .addField("appId_temp", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("appId_temp", String.valueOf(obj.getInt("appId")));
                        }
                    })
                    .removeField("appId")
                    .renameField("appId_temp", "appId");

            Objects.requireNonNull(schema.get("RTIMGroupMemberModel"))
                    .addField("appId_temp", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("appId_temp", String.valueOf(obj.getInt("appId")));
                        }
                    })
                    .removeField("appId")
                    .renameField("appId_temp", "appId");

            Objects.requireNonNull(schema.get("RTIMGroupModel"))
                    .addField("appId_temp", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("appId_temp", String.valueOf(obj.getInt("appId")));
                        }
                    })
                    .removeField("appId")
                    .renameField("appId_temp", "appId");

            // versions 3 and 4 both end up at version 5
            oldVersion = 5;
        }

        if (oldVersion == 5) {
            Objects.requireNonNull(schema.get("RTIMSessionModel"))
                    .addField("at", String.class);
            oldVersion++;
        }

        // The user class is created only when the schema lacks it, with userId as primary key; an
        // existing class is left as it is, and either way the version moves on to 7.
        if (oldVersion == 6) {
            if (schema.get("RTIMUserModel") == null) {
                Objects.requireNonNull(schema.create("RTIMUserModel"))
                        .addField("id", Integer.TYPE)
                        .addField("accountId", String.class)
                        .addField("appId", String.class)
                        .addField("userId", String.class)
                        .addField("name", String.class)
                        .addField("avatar", String.class)
                        .addField("active", Integer.TYPE)
                        .addField("type", Integer.TYPE)
                        .addField("auth", Integer.TYPE)
                        .addField("description", String.class)
                        .addField("createTime", Long.TYPE)
                        .addPrimaryKey("userId");
            }
            oldVersion++;
        }

        if (oldVersion == 7) {
            // Needs the user class from the step above; without it requireNonNull throws and the
            // migration stops.
            Objects.requireNonNull(schema.get("RTIMUserModel"))
                    .addField("consumer", String.class)
                    .addField("dealerId", String.class)
                    .addField("dealerName", String.class)
                    .addField("terminal", String.class)
                    .addField("extra1", String.class)
                    .addField("extra2", String.class);

            Objects.requireNonNull(schema.get("RTIMGroupMemberModel"))
                    .addField("position", String.class)
                    .addField("terminal", String.class);

            Objects.requireNonNull(schema.get("RTIMGroupModel"))
                    .addField("groupType", Integer.TYPE);

            oldVersion++;
        }

        if (oldVersion == 8) {
            Objects.requireNonNull(schema.get("RTIMMessageModel"))
                    .addField("msgState", String.class);

            oldVersion++;
        }

        if (oldVersion == 9) {
            // specialType is added as an int here and turned into text by the next block, so
            // databases at version 9 and 10 both end with a String column, where a stored 3 reads
            // "3".
            Objects.requireNonNull(schema.get("RTIMMessageModel"))
                    .addField("specialType", Integer.TYPE);

            oldVersion++;
        }

        if (oldVersion == 10) {
            Objects.requireNonNull(schema.get("RTIMMessageModel"))
                    .addField("specialType_temp", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("specialType_temp", String.valueOf(obj.getInt("specialType")));
                        }
                    })
                    .removeField("specialType")
                    .renameField("specialType_temp", "specialType");
            oldVersion++;
        }

        // Final step, so oldVersion is not raised.
        if (oldVersion == 11) {
            Objects.requireNonNull(schema.get("RTIMSessionModel"))
                    .addField("latestMessage", String.class);
        }

    }
}
