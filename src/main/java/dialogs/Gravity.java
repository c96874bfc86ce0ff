/*
 * Lists the three text alignments a dialog can choose from.
 */
package dialogs;

/**
 * Where a dialog lays out its text: at the start, in the centre or at the end.
 */
public enum Gravity {
    START,
    CENTER,
    END
}
