package unnamed;

/**
 * The owner handed to a RangeSet, which does not store it.
 */
final class Owner
{
}
