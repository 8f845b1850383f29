/*
 * Stand-in for the CircleSeek library's vertical seek bar (outside code that no registry serves).
 * Written from this project's caller (tone); the bar itself is in seekbar. Its maximum is at the top.
 */
package derez.circleseek;

public class vseekbar extends seekbar {
    public vseekbar() {
        super(true);
    }
}
