/*
 * Decides whether a request may move from one numeric state code to another. It also holds a list
 * of entry state codes that setAvailableEntryStates fills.
 */
package com.evvalio.pma.request.emvscriptrequest;

public class RequestStateValidator {
	/**
	 * Null until setAvailableEntryStates runs; validate does not read it.
	 */
	int[] availableEntryStates = null;

	/**
	 * validate
	 * <p><b>Description :</b>
	 * Validates the partial transition occurs from one state to another.
	 * @param existingRequestState
	 * @param newRequestState
	 * @return boolean
	 * @throws Exception
	 */
	public boolean validate(int existingRequestState, int newRequestState) throws Exception {
		// Starts false, so any pair not matched below yields false.
		boolean isValidState = false;

		try {
			// Each group of source codes allows only later targets among 306, 307 and 308. For
			// example, validate(306, 308) is true and validate(306, 306) is false. validate(308,
			// 308) reaches default and is false.
			switch (existingRequestState) {
			case 305:
			case 310:
			case 510:
			case 610:
				if (newRequestState == 306 || newRequestState == 307 || newRequestState == 308)
					isValidState = true;
				break;
			case 306:
			case 320:
			case 520:
			case 620:
				if (newRequestState == 307 || newRequestState == 308)
					isValidState = true;
				break;
			case 307:
			case 330:
			case 530:
			case 630:
				if (newRequestState == 308)
					isValidState = true;
				break;


			default:
				isValidState = false;
			}

		}
		catch (Exception ex) 
		{
			throw new Exception("Invalid state " + newRequestState);
		}
		return isValidState;
	}	

	/**
	 * Replaces the field with a new four-entry array, 305 to 308, on each call.
	 */
	public void setAvailableEntryStates() {
		availableEntryStates = new int[4];
		availableEntryStates[0] = 305;
		availableEntryStates[1] = 306;
		availableEntryStates[2] = 307;
		availableEntryStates[3] = 308;
	}
}
