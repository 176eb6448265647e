package app.model;

/**
 * A button tap on a tutorial page, fixed at construction. kind 1 is the positive button and 2 the
 * negative one; index is the page position.
 */
public class TutorialStepEvent {

    private int kind;
    private int index;

    public TutorialStepEvent(int kind, int index) {
        this.kind = kind;
        this.index = index;
    }

    public int getKind() {
        return kind;
    }

    public int getIndex() {
        return index;
    }
}
