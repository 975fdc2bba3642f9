/*
 * Extends BaseSupport without adding any members of its own.
 */
package LanbeTra;

public interface ExtendedSupport extends BaseSupport
{
}
