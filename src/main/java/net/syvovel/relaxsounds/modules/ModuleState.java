/*
 * Read-only view of playback state: an active flag and the selected SoundEntry.
 */
package net.syvovel.relaxsounds.modules;

import data.SoundEntry;

/**
 * Whether a scene is selected and playing, and which one.
 */
public interface ModuleState {
    boolean isActive();

    SoundEntry getSelected();
}
