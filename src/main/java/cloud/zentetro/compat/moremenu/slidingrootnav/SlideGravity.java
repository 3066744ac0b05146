package cloud.zentetro.compat.moremenu.slidingrootnav;

/**
 * The side the menu opens from. The content moves by direction * progress * drag distance.
 */
public enum SlideGravity {
    LEFT(1),
    RIGHT(-1);

    final int direction;

    SlideGravity(int direction) {
        this.direction = direction;
    }
}
