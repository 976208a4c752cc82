/*
 * Handles incoming media envelopes. Envelopes whose type maps to CUSTOM have their payload turned
 * into a command, which is dispatched through ChatEventRegistry. Every envelope's timestamp is
 * then passed to setMaxValue.
 */
package com.lanvevo.f.sync;

import com.lanvevo.f.g.chat.listener.MediaListener;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.alsara.corefeatures.model.avatar.AvatarTypes.AvatarType;
import com.alsara.lib.behind.client.base.LimitedValueBase;
import com.alsara.lib.behind.client.command.CommandMapper;
import com.alsara.lib.behind.client.error.ClientException;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;

public final class CustomMessageHandler extends LimitedValueBase implements MediaListener {

    @Override
    public void onMedia(final Envelope envelope) {

        final AvatarType avatarType = AvatarType.from(envelope.getType());

        // Only CUSTOM has a handler; every other type falls through to default and is not
        // dispatched.
        switch (avatarType) {
            case CUSTOM:
                this.handleCustomMessage(envelope);
                break;
            default:
                break;
        }

        // Runs for every envelope type and after any dispatch, so the timestamp is recorded even
        // for types that are skipped.
        setMaxValue(envelope.getTimestamp());
    }

    private void handleCustomMessage(final Envelope envelope) {
        // A ClientException from mapping or dispatch is swallowed, so onMedia still reaches
        // setMaxValue; any other exception propagates.
        try {
            ChatEventRegistry.getInstance().dispatch(CommandMapper.mapCommand(envelope.getPayload()));
        } catch (ClientException e) {
            // ignored
        }
    }
}
