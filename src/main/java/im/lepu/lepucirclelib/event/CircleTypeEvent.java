/*
 * Immutable event carrying one item type number, set in the constructor and exposed only through a
 * getter.
 */
package im.lepu.lepucirclelib.event;

public class CircleTypeEvent {
    private int itemType;

    public CircleTypeEvent(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
