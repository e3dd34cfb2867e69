package hob.proxy.cdh;

/**
 * One element of a chain of data pieces, as a client data hook gets and gives them.
 */
public class dsd_gather_ij1
{
  public byte[] byrc_buffer;          // the data
  public int inc_size_alloc;          // size allocated
  public int inc_off_start;           // start of the buffer
  /**
   * A hook consumes data by moving this towards inc_off_end. What is left runs from here to
   * inc_off_end.
   */
  public int inc_off_current;         // start of the data not yet processed
  public int inc_off_end;             // end of the data
  public dsd_gather_ij1 adsc_next;    // next element of the chain
}
