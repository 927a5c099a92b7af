/*
 * Picks and orders an account's soft cards by issue time. The cards come from Account.getSoftcards
 * or a caller's iterator, are copied into a vector, and are sorted by the millisecond value of
 * getTimeofIssue; cards with no issue time are left out of every ordered result. Newest-first
 * results are made by walking the ascending list backwards, and locateSoftCard takes the first of
 * those. A null account, or one with no dated cards, yields null or an empty list.
 */
package com.evvalio.pma.cardholder;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.multiissuer.WorkflowContext;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SoftCardLocator {
	
	private static Logger logger = Logger.getLogger(SoftCardLocator.class);
		
	
	public static SoftCard locateSoftCard(WorkflowContext workflowContext, Account account) {
		logger.trace("Enter locateSoftCard(..)");
		
		if (account == null) {
			logger.trace("account == null");
			return null;
		}
		
		Iterator accountcards = account.getSoftcards(workflowContext, account);
		
		if (!accountcards.hasNext()) {
			logger.trace("getSoftcards returned null");
			return null;
		}
		
		
		// The newest card wins. If every card lacks an issue time, the result is null.
		return selectbyLatestIssued(accountcards);
	}
	
	/**
	 * Returns the account's cards newest first as an unmodifiable list, or the shared empty list
	 * for a null account or one with no dated cards.
	 */
	public static List locateSoftCards(WorkflowContext workflowContext, Account account) {
		logger.trace("Enter locateSoftCards(..)");
		
		List result = Collections.EMPTY_LIST;
		
		Iterator softCards = null;
		if (null != account) {
			softCards = account.getSoftcards(workflowContext, account);
			result = orderListbyLastIssuedCard(softCards);  
		} else {
			logger.trace("account == null");
		}
		
		return result;
	}
	
	private static SoftCard selectbyLatestIssued(Iterator softcards) {
		logger.trace("selectbyLatestIssued(..)");
		Iterator ordered = orderbyLastIssuedCard(softcards);
		return ordered.hasNext() ? (SoftCard) ordered.next() : null;
	}
	
	/**
	 * Oldest first; returns null, not an empty iterator, when the input is null or empty or no
	 * card has an issue time.
	 */
	public static Iterator orderbyFirstIssuedCard(Iterator softcards) {
		logger.trace("orderbyFirstIssuedCard(..)");
		Iterator result = null;
		LinkedList list = getListOrderedbyIncreasingIssueDate(softcards);
		if (!list.isEmpty()) {
			result = list.listIterator(0);
		} 
		
		return result;
	}
	
	public static Iterator orderbyLastIssuedCard(Iterator softcards) {
		return orderListbyLastIssuedCard(softcards).iterator();
	}
	
	/**
	 * Walks the ascending list from its end with a ListIterator to get newest first. Example:
	 * issue times 300, 100, 200 sort to 100, 200, 300 and come back as 300, 200, 100. The returned
	 * list cannot be modified.
	 */
	public static List orderListbyLastIssuedCard(Iterator softcards) {
		logger.trace("Enter orderListbyLastIssuedCard(..)");
		
		SoftCard card = null;
		Vector orderedcards = null;

		// An empty input returns early; a non-empty one can still end up empty when no card has an
		// issue time, which is caught below.
		if (!softcards.hasNext()) {
			logger.trace("Empty List!");
			return Collections.EMPTY_LIST;
		}
		
		LinkedList list = getListOrderedbyIncreasingIssueDate(softcards);
		
		ListIterator iterator = null;
		
		if (!list.isEmpty()) {
			iterator = list.listIterator(list.size());
		}
		
		orderedcards = new Vector();
	
		card = null;
	
		if (null != iterator) {
			while(iterator.hasPrevious()) {			
				card = (SoftCard) iterator.previous();
				orderedcards.add(card);
			}
	
			return Collections.unmodifiableList(orderedcards.subList(0, orderedcards.size()));
		} else {
			logger.trace("Empty List!");
			return Collections.EMPTY_LIST;
		}
		
		
	}
	
	/**
	 * Builds an ascending list in three steps: copy the cards, sort the non-null issue times, then
	 * for each sorted time insert the first remaining card with that time.
	 */
	private static LinkedList getListOrderedbyIncreasingIssueDate(Iterator softcards) {
		
		LinkedList sorted_cards = new LinkedList();
		

		if (null != softcards) {
		
			Vector cards = new Vector();
		
			while(softcards.hasNext()) {
				SoftCard sc = (SoftCard) softcards.next();
				cards.add(sc);
			}
	
	 		//now sort by date
			Vector sortkey_vector = new Vector();
		
			// issue time in milliseconds as sort key; cards without one are skipped
			for(int x=0; x < cards.size(); x++) {
				SoftCard sc = (SoftCard)cards.elementAt(x);
				Timestamp timeofissue = sc.getTimeofIssue();
			
				if (null != timeofissue) {
					sortkey_vector.add(new Long(timeofissue.getTime()));
				}
			}

			Long[] sortkeys = (Long[])sortkey_vector.toArray(new Long[] {});
		
			// sort the sort keys.
			Arrays.sort(sortkeys);
		
			// for each sort key found, find the corresponding card
			// and add it to the list.
		
			for(int x=0; x < sortkey_vector.size(); x++) {
			
				Long sortkey_to_find = sortkeys[x];
			
				for(int y=0; y < cards.size(); y++) {
					SoftCard sc = (SoftCard) cards.elementAt(y);
					Timestamp timeofissue = sc.getTimeofIssue();
					
					if (null != timeofissue) {
						Long sortkey = new Long(timeofissue.getTime());
						if (sortkey.equals(sortkey_to_find)) {
							// Each key finds exactly one card, so x always equals the current list
							// size and this insert appends.
							sorted_cards.add(x,sc);
							
							// Removing the matched card makes a repeated time pick the next card
							// with that time. Example: two cards both issued at 100 give keys 100,
							// 100; the first key takes card A, the second then finds card B.
							cards.remove(sc);
							
							break;
						}
					}
				}
			}
		}
		
		return sorted_cards;
	}
	
	/**
	 * Same steps as the ascending version, except that the sorted keys are reversed first, so the
	 * newest card comes first.
	 */
	private static LinkedList getListOrderedbyDecreasingIssueDate(Iterator softcards) {
		
		LinkedList sorted_cards = new LinkedList();
		

		if (null != softcards) {
		
			Vector cards = new Vector();
		
			while(softcards.hasNext()) {
				SoftCard sc = (SoftCard) softcards.next();
				cards.add(sc);
			}
	
	 		//now sort by date
			Vector sortkey_vector = new Vector();
		
			// issue time in milliseconds as sort key; cards without one are skipped
			for(int x=0; x < cards.size(); x++) {
				SoftCard sc = (SoftCard)cards.elementAt(x);
				Timestamp timeofissue = sc.getTimeofIssue();
			
				if (null != timeofissue) {
					sortkey_vector.add(new Long(timeofissue.getTime()));
				}
			}

			Long[] sortkeys = (Long[])sortkey_vector.toArray(new Long[] {});
		
			// sort the sort keys.
			Arrays.sort(sortkeys);
			
			// reverse into descending order
			Long[] sortkeysTemp = new Long[sortkeys.length];
			int k = sortkeys.length;
			// Copies the keys back to front: for sorted keys 100, 200, 300, k runs 2, 1, 0, giving
			// 300, 200, 100.
			for(int i = 0 ; i < sortkeys.length; i++ ) {
				k--;
				sortkeysTemp[i] = sortkeys[k];
			}
			
			sortkeys = sortkeysTemp;

			
			
			// for each sort key found, find the corresponding card
			// and add it to the list.
		
			for(int x=0; x < sortkey_vector.size(); x++) {
			
				Long sortkey_to_find = sortkeys[x];
			
				for(int y=0; y < cards.size(); y++) {
					SoftCard sc = (SoftCard) cards.elementAt(y);
					Timestamp timeofissue = sc.getTimeofIssue();
					
					if (null != timeofissue) {
						Long sortkey = new Long(timeofissue.getTime());
						if (sortkey.equals(sortkey_to_find)) {
							sorted_cards.add(x,sc);
							
							cards.remove(sc);
							
							break;
						}
					}
				}
			}
		}
		
		return sorted_cards;
	}
	
	/**
	 * Numbers the cards from 1, each on a new line with its full identifier; a null or empty
	 * iterator gives an empty result.
	 */
	public static String getSortedListofCardsString(Iterator sortedcards) {
		String result = "";
		int i=0;
		if (null != sortedcards) {
			while(sortedcards.hasNext()) {
				SoftCard sc = (SoftCard) sortedcards.next();
				result += "\nCard["+(i+1)+"] "+sc.getFullIdentifier();	
				i++;
			}
		}
		
		return result;
	}

}
