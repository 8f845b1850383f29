/*
 * Stand-in for the CircleSeek library's size type (outside code that no registry serves). The
 * project's modules only declare fields of it, so it has no members.
 */
package derez.circleseek;

public class size {
}
