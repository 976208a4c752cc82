/*
 * Maps a stored database version to the ordered list of migrations that still have to run. No case
 * in the switch has a break until 53, so control enters at the case matching version and falls
 * through every later case, adding one migration per step. All of them share the single
 * SqlDatabase obtained from ServiceLookup.
 */
package com.lanvevo.db.migration;

import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

public final class MigrationFactory {
    /**
     * Example: version 51 returns three migrations in this order: OriginalSenderColumnMigration,
     * FailedCodeColumnMigration, NewVersionColumnsMigration. Version 1 returns all 53.
     */
    public static List<DatabaseMigration> createMigrations(int version) {
        List<DatabaseMigration> result = new ArrayList<>();
        // The database is fetched once before the switch and handed to each constructor; it is
        // fetched even when no case matches.
        SqlDatabase database = ServiceLookup.getDatabase();

        // List order follows case order, so earlier schema steps always come ahead of later ones
        // in the result.
        switch (version) {
            case 1: {
                // The missing break is what makes the cascade work: a break in any case would drop
                // every migration after it.
                result.add(new DeclinedJoinMigration(database));
            }

            case 2: {
                result.add(new SendingPacketCleanup(database));
            }

            case 3: {
                result.add(new SharedMediaMigration(database));
            }

            case 4: {
                result.add(new BlacklistTableMigration(database));
            }

            case 5: {
                result.add(new ConversationTableMigration(database));
            }

            case 6: {
                result.add(new OriginalSenderIdColumnMigration(database));
            }

            case 7: {
                result.add(new SharedMediaTableMigration(database));
            }

            case 8: {
                // Among the migrations whose code appears here, the one added at case N writes
                // registry version N+1 when it finishes; for example, this one writes 9 and
                // PendingQueueMigration at case 9 writes 10.
                result.add(new ContactCardIndexMigration(database));
            }

            case 9: {
                result.add(new PendingQueueMigration(database));
            }

            case 10: {
                result.add(new TextMessageIndexMigration(database));
            }

            // AtUserColumnsMigration records version 12 after adding its columns, which matches
            // the entry point of the next case.
            case 11: {
                result.add(new AtUserColumnsMigration(database));
            }

            case 12: {
                result.add(new UnrecognizedAudioChatMigration(database));
            }

            case 13: {
                result.add(new StickyConversationTimestampMigration(database));
            }

            case 14: {
                result.add(new RemovePacketMigration(database));
            }

            case 15: {
                result.add(new RegistryServerListMigration(database));
            }

            case 16: {
                result.add(new UnrecognizedFileContentMigration(database));
            }

            case 17: {
                result.add(new RedPacketMessageMigration(database));
            }

            case 18: {
                result.add(new PrivateChatConvoMigration(database));
            }

            case 19: {
                result.add(new AtAllColumnMigration(database));
            }

            case 20: {
                result.add(new EncryptedContentColumnMigration(database));
            }

            case 21: {
                result.add(new FirstReceivedCursorMigration(database));
            }

            case 22: {
                result.add(new DropDirectionIndexMigration(database));
            }

            case 23: {
                result.add(new RefUserColumnsMigration(database));
            }

            case 24: {
                result.add(new ViabotColumnMigration(database));
            }

            case 25: {
                result.add(new UnrecognizedMessageRewrite(database));
            }

            case 26: {
                result.add(new RegistryCleanup(database));
            }

            case 27: {
                result.add(new AddOriginalSenderColumn(database));
            }

            case 28: {
                result.add(new GroupMemberRegistryCleanup(database));
            }

            case 29: {
                result.add(new SystemMessageRewrite(database));
            }

            case 30: {
                result.add(new UserRegistryCleanup(database));
            }

            case 31: {
                result.add(new AddForbidChatEndTimeColumn(database));
            }

            case 32: {
                result.add(new ReferMessageRewrite(database));
            }

            case 33: {
                result.add(new UnrecognizedMessageMigration(database));
            }

            case 34: {
                result.add(new UserRegistryCleanupMigration(database));
            }

            case 35: {
                result.add(new GroupMemberFollowColumnMigration(database));
            }

            case 36: {
                result.add(new UserRegistryCleanupV2Migration(database));
            }

            case 37: {
                result.add(new GroupChatConvoLrfmmcMigration(database));
            }

            case 38: {
                result.add(new RegistryValueResetMigration(database));
            }

            case 39: {
                result.add(new GroupChatConvoLgoaamcMigration(database));
            }

            case 40: {
                result.add(new HttpRecordMigration(database));
            }

            case 41: {
                result.add(new ViaShareColumnMigration(database));
            }

            case 42: {
                result.add(new MessageContentMigration(database));
            }

            case 43: {
                result.add(new CertificationTableMigration(database));
            }

            case 44: {
                result.add(new ReplyMessageUuidMigration(database));
            }

            case 45: {
                result.add(new AppIdColumnMigration(database));
            }

            case 46: {
                result.add(new AuthStatusColumnMigration(database));
            }

            case 47: {
                result.add(new JsonContentColumnMigration(database));
            }

            case 48: {
                result.add(new FsauidColumnMigration(database));
            }

            case 49: {
                result.add(new AnonymousNameColumnMigration(database));
            }

            case 50: {
                result.add(new RmgtpColumnMigration(database));
            }

            case 51: {
                result.add(new OriginalSenderColumnMigration(database));
            }

            case 52: {
                result.add(new FailedCodeColumnMigration(database));
            }

            case 53: {
                result.add(new NewVersionColumnsMigration(database));
                // This is the only break in the switch, so a case added after it would be reached
                // only when version equals its own label, not by falling through from lower
                // versions.
                break;
            }

            // Covers versions with no matching case, such as 0, negatives or anything above 53,
            // which leave result empty.
            default:
                break;
        }
        // A new ArrayList is built on every call, so a caller may change it without affecting
        // later calls.
        return result;
    }
}
