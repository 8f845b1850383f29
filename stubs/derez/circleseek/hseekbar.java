/*
 * Stand-in for the CircleSeek library's horizontal seek bar (outside code that no registry serves).
 * Written from this project's caller (tone); the bar itself is in seekbar.
 */
package derez.circleseek;

public class hseekbar extends seekbar {
    public hseekbar() {
        super(false);
    }
}
