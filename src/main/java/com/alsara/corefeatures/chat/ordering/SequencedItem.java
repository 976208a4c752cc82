/*
 * An IdHolder with a mutable long order value, which starts as the timestamp passed to the
 * constructor. Sorting compares only the order value, while equals and hashCode use both id and
 * order, so two items with equal order but different ids compare as 0 yet are not equal. Because
 * setOrder changes a field that hashCode reads, changing it while the item sits in a hash-based
 * collection leaves the item filed under its old hash.
 */
package com.alsara.corefeatures.chat.ordering;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public class SequencedItem extends IdHolder implements Comparable<SequencedItem>
{
  private long order;

  public SequencedItem( final long id,
                        final long timestamp )
  {
    super( id );
    this.order = timestamp;
  }

  @Override public int compareTo( final SequencedItem entity ) {
    return compareByOrder( entity );
  }

  /**
   * ComparisonChain compares the two longs numerically, so the sign follows ascending order with
   * no risk of subtraction overflow.
   */
  public int compareByOrder( final SequencedItem entity ) {
    return ComparisonChain.start()
                          .compare( getOrder(), entity.getOrder() )
                          .result();
  }

  @Override public boolean equals( final Object o ) {
    if( this == o ) {return true;}
    if( o == null || getClass() != o.getClass() ) {return false;}

    final SequencedItem that = (SequencedItem)o;

    if( this.getId() != that.getId() ) {return false;}
    return this.getOrder() == that.getOrder();
  }

  public long getOrder() {
    return this.order;
  }

  @Override public int hashCode() {
    return Objects.hashCode( this.getId(), this.getOrder() );
  }

  public void setOrder( final long order ) {
    this.order = order;
  }
}
