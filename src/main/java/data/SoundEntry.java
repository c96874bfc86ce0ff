/*
 * Pairs a scene type with its EffectData and theme. The fields are final, but the EffectData
 * returned is the live mix, so edits through it change this entry.
 */
package data;

import app.purchase.SceneTheme;

import sounds.SceneType;

/**
 * One scene: its type, its current mix and its look.
 */
public class SoundEntry {

    private final SceneType scene;
    private final EffectData data;
    private final SceneTheme theme;

    public SoundEntry(SceneType scene, EffectData data, SceneTheme theme) {
        this.scene = scene;
        this.data = data;
        this.theme = theme;
    }

    public SceneType getScene() {
        return scene;
    }

    public EffectData getData() {
        return data;
    }

    public SceneTheme getTheme() {
        return theme;
    }
}
