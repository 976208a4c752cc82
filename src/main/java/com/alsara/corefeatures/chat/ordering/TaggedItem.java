/*
 * Abstract IdHolder with an immutable timestamp and an optional tag. Natural ordering compares
 * only timestamps. equals requires the same concrete class, the same id and the same timestamp,
 * and hashCode combines those same two values. The tag takes part in none of these, so items that
 * differ only by tag are equal.
 */
package com.alsara.corefeatures.chat.ordering;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.ComparisonChain;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public abstract class TaggedItem extends IdHolder implements Comparable<TaggedItem>
{
  /**
   * Guava Optional; the constructor stores whatever is passed without checking it.
   */
  private final Optional<String> tag;
  private final long             timestamp;

  public TaggedItem( final long id,
                     final long timestamp,
                     final Optional<String> tag )
  {
    super( id );
    this.timestamp = timestamp;
    this.tag = tag;
  }

  @Override public int compareTo( final TaggedItem entity ) {
    return compareByTimestamp( entity );
  }

  public Optional<String> getTag() {
    return this.tag;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  /**
   * Ascending by timestamp. Items with equal timestamps compare as 0 even when their ids differ,
   * so a sorted set keyed on this ordering keeps only one of them.
   */
  public int compareByTimestamp( final TaggedItem entity ) {
    return ComparisonChain.start()
                          .compare( getTimestamp(), entity.getTimestamp() )
                          .result();
  }

  /**
   * Because of the getClass check, instances of two different subclasses are never equal, even
   * with the same id and timestamp.
   */
  @Override public boolean equals( final Object o ) {
    if( this == o ) {return true;}
    if( o == null || getClass() != o.getClass() ) {return false;}

    final TaggedItem that = (TaggedItem)o;

    if( this.getId() != that.getId() ) {return false;}
    return this.getTimestamp() == that.getTimestamp();
  }

  @Override public int hashCode() {
    return Objects.hashCode( this.getId(), this.getTimestamp() );
  }
}
